/*
 * Builds the own ad's reports (download failed, download done, video started) as maps of id,
 * eventType, eventMsg, sourceId 0 and eventTime. Each map goes to NetMethead, which sends it on a
 * thread of its own.
 */
package yw.mz.game.b.util;

import java.util.HashMap;

import yw.mz.game.b.net.NetMethead;
import yw.mz.game.b.net.jsons.bean.MZBeanData;

/**
 * Event logs of the own ads (sourceId 0). NetMethead must already have been created with a context.
 */
public class LogCommitUtiles {

    public static void commitDownFailLog(MZBeanData beanData) {
        commit(beanData, constant.downApkFail, constant.downFail);
    }

    public static void commitDownSucLog(MZBeanData beanData) {
        commit(beanData, constant.downApkSuc, constant.downSuc);
    }

    public static void commitVideoPlayBegin(MZBeanData beanData) {
        commit(beanData, constant.beginPlayVido, constant.beginPlayVidos);
    }

    private static void commit(MZBeanData beanData, int eventType, String eventMsg) {
        HashMap<String, Object> map = new HashMap<>();
        // beanData must not be null, since getId is called on it.
        map.put("id", beanData.getId());
        map.put("eventType", eventType);
        map.put("eventMsg", eventMsg);
        map.put("sourceId", 0);
        map.put("eventTime", constant.getNowDate());
        NetMethead.getInstance(null).logCommit(map);
    }
}
