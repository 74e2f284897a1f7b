/*
 * Holds one own video ad as nine text fields that match ggTable1's columns, with getters and
 * setters. Being Serializable, it can be passed as an Intent extra. The shared instance from
 * getInstance exists beside ordinary instances. It is created lazily under the class lock and
 * never replaced.
 */
package yw.mz.game.b.net.jsons.bean;

import java.io.Serializable;

/**
 * One own video ad: a row of ggTable1.
 */
public class MZBeanData implements Serializable {
    private static MZBeanData mzBeanData;
    /**
     * Holds the ggid column's value; LogCommitUtiles sends it as the event id.
     */
    private String id;
    private String style;
    private String vdPauseStatus;
    private String vdPich5Url;
    private String vdUrl;
    private String appName;
    private String appPackageName;
    private String movie_files;
    /**
     * Holds the states column's value.
     */
    private String statess;

    /**
     * The ad whose video is being downloaded: DownVideo sets its movie path here.
     */
    public static synchronized MZBeanData getInstance() {
        if (mzBeanData == null) {
            mzBeanData = new MZBeanData();
        }
        return mzBeanData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getVdPauseStatus() {
        return vdPauseStatus;
    }

    public void setVdPauseStatus(String vdPauseStatus) {
        this.vdPauseStatus = vdPauseStatus;
    }

    public String getVdPich5Url() {
        return vdPich5Url;
    }

    public void setVdPich5Url(String vdPich5Url) {
        this.vdPich5Url = vdPich5Url;
    }

    public void setVdUrl(String vdUrl) {
        this.vdUrl = vdUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getMovie_files() {
        return movie_files;
    }

    public void setMovie_files(String movie_files) {
        this.movie_files = movie_files;
    }

    public String getStatess() {
        return statess;
    }

    public void setStatess(String statess) {
        this.statess = statess;
    }
}
