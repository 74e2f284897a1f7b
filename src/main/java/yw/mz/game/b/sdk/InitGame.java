/*
 * Routes ad requests from the game to one of several ad network wrappers, chosen by a numeric id
 * from constant. One shared instance holds each wrapper's singleton. preloadingVidos starts
 * loading for the chosen network, and playVideo later shows that network's ad and uploads a
 * begin-play event through NetMethead. onResume and onPuse pass lifecycle calls only to the Vungle
 * and Google wrappers, so the hosting Activity should call them from its own lifecycle methods.
 */
package yw.mz.game.b.sdk;

import android.app.Activity;

import java.util.HashMap;

import yw.mz.game.b.Init;
import yw.mz.game.b.log.Debug;
import yw.mz.game.b.net.NetMethead;
import yw.mz.game.b.sdk.dianview.InitDianView;
import yw.mz.game.b.sdk.googles.InitGoogle;
import yw.mz.game.b.sdk.mobvistas.InitMobvista;
import yw.mz.game.b.sdk.oneway.InitOneWay;
import yw.mz.game.b.sdk.unitys.UnityInterstitial;
import yw.mz.game.b.sdk.vungles.InitVungle;
import yw.mz.game.b.sdk.yumi.InitYumi;
import yw.mz.game.b.util.DataTools;
import yw.mz.game.b.util.PubBean;
import yw.mz.game.b.util.constant;

public class InitGame {

    private String TAG = "InitGame   ";
    private static InitGame initGame;
    private Activity mContext;
    private boolean isunityOk;
    // 获取游戏数据
    DataTools dataTool;
    // 各聚合平台和广告
    UnityInterstitial unity;
    InitVungle vungle;
    InitDianView mInitDianView;
    InitYumi mYumi;
    InitMobvista mInitMobvista;
    InitGoogle mInitGoogle;
    InitOneWay mInitOneWay;
    private boolean pressShow;


    /**
     * Fetches every wrapper's singleton up front with the same Activity, so the switch methods can
     * call the fields directly without creating anything on demand.
     */
    private InitGame(Activity act)
    {
        this.mContext = act;
        dataTool = DataTools.getInstance(act);
        unity = UnityInterstitial.getInstance(act);
        vungle  = InitVungle.getInstance(act);
        mInitDianView = InitDianView.getInstance(act);
        mYumi = InitYumi.getInstance(act);
        mInitMobvista = InitMobvista.getInstance(act);
        mInitGoogle = InitGoogle.getInstance(act);
        mInitOneWay = InitOneWay.getInstance(act);
    }

    /**
     * Synchronized lazy creation. The Activity is used only on the first call; later calls return
     * the instance bound to that first Activity even when a different one is passed.
     */
    public static synchronized InitGame getInstance(Activity act) {
        if (initGame == null) {
            initGame = new InitGame(act);
        }
        return initGame;
    }

    /**
     * 预加载资源
     *
     * @param back
     */
    public void preloadingVidos(Init.IPlayBack back,String projectId,String channelId,int numId) {
        Debug.mPrintLog("InitGame 预加载========appKey="+projectId+"   channel="+channelId+"  numID="+numId);
        // An id that matches no case does nothing, so the callback is not invoked for that call.
        switch (numId) {
            case constant.numId_Vungle:
                vungle.init(projectId,back);
                break;
            case constant.numId_google:
                mInitGoogle.init(back,projectId,channelId);
                break;
            case constant.numId_unity:
                // Unity is started first, then isPlay reports readiness through the same callback.
                unity.start(projectId,back);
                unity.isPlay(back);
                break;
            case constant.numId_DianView:
                mInitDianView.init(back,projectId,channelId);
                break;
            case constant.numId_YuMi:
                mYumi.init(back,projectId,channelId);
                break;
            case constant.numId_oneway_mobi:
                mInitOneWay.init(back,projectId,channelId);
                break;
            case constant.numId_Mobvista:
                mInitMobvista.init(back,projectId,channelId);
                break;
        }
    }


    public void preloadingQP() {
    }

    public void qpShow() {
    }

    /**
     * hs is forwarded only to the DianView and Mobvista wrappers; the other networks do not
     * receive it.
     */
    public void playVideo(Init.IPlayBack back, int numId,int hs) {
        HashMap<String,Object> map = new HashMap<>();
        // Each case copies its id into the report map so the uploaded event names the network; for
        // an id that matches no case, no numId key is set, but the event is still uploaded below.
        switch (numId) {
            case constant.numId_Vungle:
                vungle.playAd(back);
                map.put("numId",constant.numId_Vungle);
                break;
            case constant.numId_appcoach:
                map.put("numId",constant.numId_appcoach);
                break;
            case constant.numId_google:
                mInitGoogle.playVideo(back);
                map.put("numId",constant.numId_google);
                break;
            case constant.numId_unity:
                unity.show(back);
                map.put("numId",constant.numId_unity);
                break;
            case constant.numId_DianView:
                mInitDianView.playBuffers(back,hs);
                map.put("numId",constant.numId_DianView);
                break;
            case constant.numId_YuMi:
                mYumi.playVideo(back);
                map.put("numId",constant.numId_YuMi);
                break;
            case constant.numId_oneway_mobi:
                mInitOneWay.playVideo(back);
                map.put("numId",constant.numId_oneway_mobi);
                break;
            case constant.numId_DuoMeng:
                map.put("numId",constant.numId_DuoMeng);
                break;
            case constant.numId_Mobvista:
                mInitMobvista.playBuffers(back,hs);
                map.put("numId",constant.numId_Mobvista);
                break;
        }


        // These fields are added after the switch, so every call uploads exactly one begin-play
        // event when the ad is requested, not when it ends; sourceId 1 and id 0 are the same
        // values InitDianView puts in its own events.
        Debug.mPrintLog("第三方SDK的日志上传");
        map.put("eventMsg",constant.beginPlayVidos);
        map.put("sourceId",1);
        map.put("eventType",constant.beginPlayVido);
        map.put("id",0);
        map.put("eventTime",constant.getNowDate()+"");

        // 日志上传
        NetMethead.getInstance(mContext).logCommit(map);
    }

    /**
     * Only Vungle and Google receive resume and pause here; the other wrappers get no lifecycle
     * calls from this class.
     */
    public void onResume() {
        vungle.onResume();
        mInitGoogle.onResume();
    }

    public void onPuse() {
        vungle.onPause();
        mInitGoogle.onPause();
    }

    public void onDestroy() {
        if (!PubBean.getInstance().getDuoMeng()) {
            Debug.mPrintLog(TAG+"dm没有初始化");
        }
    }
}
