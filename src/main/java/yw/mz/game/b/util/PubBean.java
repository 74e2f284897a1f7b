package yw.mz.game.b.util;

import yw.mz.game.b.Init;
import yw.mz.game.b.net.jsons.bean.MZBeanData;

/**
 * Process-wide state: the current own ad, the landing-page flag, the play callback of the own ad
 * screen and each network's once-per-process init flag.
 */
public class PubBean {
    private static PubBean pubBean;
    /**
     * This holds the whole current ad. QPView passes it along with every landing-page download.
     */
    private MZBeanData ggId;
    private boolean showLDY;
    private Init.IPlayBack playBack;
    /**
     * Each init flag starts false and nothing here resets it. Once a network's start sets it, the
     * flag holds for the rest of the process.
     */
    private boolean vungleIsFirstInit;
    private boolean gooleans;
    private boolean mobvista;
    private boolean oneway;
    private boolean yuMiIsFirstInit;
    private boolean initDianViewIsFirstInit;
    private boolean unityIsFirstInit;

    public static synchronized PubBean getInstance() {
        if (pubBean == null) {
            pubBean = new PubBean();
        }
        return pubBean;
    }

    public MZBeanData getGgId() {
        return ggId;
    }

    public void setGgId(MZBeanData ggId) {
        this.ggId = ggId;
    }

    /**
     * True once the own ad's video ended or was skipped and its landing page shows.
     */
    public boolean isShowLDY() {
        return showLDY;
    }

    public void setShowLDY(boolean showLDY) {
        this.showLDY = showLDY;
    }

    /**
     * The callback VideoPlayTestActivity reports to when it closes (then clears it).
     */
    public Init.IPlayBack getPlayBack() {
        return playBack;
    }

    /**
     * The callback stays until the screen clears it. A second set before then replaces the first
     * callback unheard.
     */
    public void setPlayBack(Init.IPlayBack playBack) {
        this.playBack = playBack;
    }

    public boolean getVungleIsFirstInit() {
        return vungleIsFirstInit;
    }

    public void setVungleIsFirstInit(boolean vungleIsFirstInit) {
        this.vungleIsFirstInit = vungleIsFirstInit;
    }

    public boolean getGooleans() {
        return gooleans;
    }

    public void setGooleans(boolean gooleans) {
        this.gooleans = gooleans;
    }

    public boolean isMobvista() {
        return mobvista;
    }

    public void setMobvista(boolean mobvista) {
        this.mobvista = mobvista;
    }

    public boolean getsOneway() {
        return oneway;
    }

    public void setOneway(boolean oneway) {
        this.oneway = oneway;
    }

    public boolean getYuMiIsFirstInit() {
        return yuMiIsFirstInit;
    }

    public void setYuMiIsFirstInit(boolean yuMiIsFirstInit) {
        this.yuMiIsFirstInit = yuMiIsFirstInit;
    }

    public boolean getInitDianViewIsFirstInit() {
        return initDianViewIsFirstInit;
    }

    public void setInitDianViewIsFirstInit(boolean initDianViewIsFirstInit) {
        this.initDianViewIsFirstInit = initDianViewIsFirstInit;
    }

    public boolean getUnityIsFirstInit() {
        return unityIsFirstInit;
    }

    public void setUnityIsFirstInit(boolean unityIsFirstInit) {
        this.unityIsFirstInit = unityIsFirstInit;
    }

    /**
     * DuoMeng (numId 12) has no SDK here, so it is never initialised.
     */
    public boolean getDuoMeng() {
        return false;
    }
}
