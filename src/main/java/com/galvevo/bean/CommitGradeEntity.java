/*
 * Request parameters for rating a movie. score is the only field with a getter; the rest are only
 * set and then sent.
 */
package com.galvevo.bean;

/**
 * 电影评分的请求参数，score为星数乘2，如 "7.0"
 */
public class CommitGradeEntity {

    private String id;
    /**
     * Example: 3.5 stars gives 3.5 × 2 = 7, sent as "7.0".
     */
    private String score;
    private String session_id;
    private String user_id;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
