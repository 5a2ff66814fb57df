/*
 * Full record of one score: id and version, title, submitter, original capo and key, and the
 * artist, composer and lyricist ids and names. It also holds the song and robot score ids, two
 * URLs, a status, a message id, encoded sections, keywords, and the creation and modification
 * times. Jackson maps the annotated fields from snake_case JSON keys and ignores unknown keys,
 * while version, name, status and keywords have no annotation. Unlike ScoreLite it has a
 * no-argument constructor and a setter for each of its 23 fields, so it can be filled one field at
 * a time.
 */
package com.mivevo.android.mivevo.lib.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Score {

    @JsonProperty("score_id")
    private int scoreId;
    private int version;
    private String name;
    /**
     * Kept as an int here, whereas AppPreferences stores "user_id" as a string.
     */
    @JsonProperty("user_id")
    private int userId;
    @JsonProperty("submit_user_name")
    private String submitUserName;
    /**
     * The capo and key describe the score as submitted; nothing here transposes or checks them.
     */
    @JsonProperty("original_capo")
    private int originalCapo;
    @JsonProperty("original_key")
    private String originalKey;

    @JsonProperty("artist_id")
    private int artistId;
    @JsonProperty("artist_name")
    private String artistName;
    @JsonProperty("composer_id")
    private int composerId;
    @JsonProperty("composer_name")
    private String composerName;
    @JsonProperty("lyricist_id")
    private int lyricistId;
    @JsonProperty("lyricist_name")
    private String lyricistName;
    @JsonProperty("song_id")
    private int songId;

    /**
     * An independent id that stays 0 unless the constructor, a setter or the JSON provides it.
     */
    @JsonProperty("robot_score_id")
    private int robotScoreId;

    /**
     * scoreUrl and webScoreUrl are separate fields from separate JSON keys, and neither is derived
     * from the other.
     */
    @JsonProperty("score_url")
    private String scoreUrl;

    @JsonProperty("web_score_url")
    private String webScoreUrl;

    private int status;

    @JsonProperty("msg_id")
    private int msgId;

    /**
     * Stored exactly as received; nothing in this class decodes it.
     */
    @JsonProperty("enc_sections")
    private String encSections;

    private String keywords;
    /**
     * createTs and modTs are longs from create_ts and mod_ts, and no ordering between them is
     * enforced.
     */
    @JsonProperty("create_ts")
    private long createTs;
    @JsonProperty("mod_ts")
    private long modTs;

    /**
     * Leaves ints and longs at 0 and strings at null until setters or the deserializer fill them.
     */
    public Score(){}
    /**
     * Takes all 23 values in field declaration order. Many adjacent ints, such as artistId and
     * composerId, compile silently if swapped.
     */
    public Score(int scoreId, int version, String name, int userId, String submitUserName, int originalCapo, String originalKey, int artistId, String artistName, int composerId,
                 String composerName, int lyricistId, String lyricistName, int songId, int robotScoreId, String scoreUrl, String webScoreUrl, int status, int msgId, String encSections, String keywords,
                 long createTs, long modTs) {

        this.scoreId = scoreId;
        this.version = version;
        this.name = name;
        this.userId = userId;
        this.submitUserName = submitUserName;
        this.originalCapo = originalCapo;
        this.originalKey = originalKey;
        this.artistId = artistId;
        this.artistName = artistName;
        this.composerId = composerId;
        this.composerName = composerName;
        this.lyricistId = lyricistId;
        this.lyricistName = lyricistName;
        this.songId = songId;
        this.robotScoreId = robotScoreId;
        this.scoreUrl = scoreUrl;
        this.webScoreUrl = webScoreUrl;
        this.status = status;
        this.msgId = msgId;
        this.encSections = encSections;
        this.keywords = keywords;
        this.createTs = createTs;
        this.modTs = modTs;

    }


    // Getters
    public int getArtistId(){ return artistId; }

    public String getArtistName(){ return artistName; }

    public int getComposerId(){ return composerId; }

    public String getComposerName(){ return composerName; }

    public long getCreateTs(){ return createTs; }

    public String getEncSections(){ return encSections; }

    public String getKeywords(){ return keywords; }

    public int getLyricistId(){ return lyricistId; }

    public String getLyricistName(){ return lyricistName; }
    
    public long getModTs(){ return modTs; }

    public int getMsgId(){ return msgId; }

    public String getName(){ return name; }

    public int getOriginalCapo(){ return originalCapo; }

    public String getOriginalKey(){ return originalKey; }

    public int getRobotScoreId(){ return robotScoreId; }

    public int getScoreId(){ return scoreId; }

    public String getScoreUrl() { return scoreUrl; }

    public int getSongId(){ return songId; }

    public int getStatus(){ return status; }

    public String getSubmitUserName(){ return submitUserName; }

    public int getUserId(){ return userId; }

    public int getVersion(){ return version; }

    public String getWebScoreUrl() { return webScoreUrl; }

    // Setters
    public void setArtistId(int artistId){ this.artistId = artistId; }

    public void setArtistName(String artistName){ this.artistName = artistName; }

    public void setComposerId(int composerId){ this.composerId = composerId; }

    public void setComposerName(String composerName){ this.composerName = composerName; }

    /**
     * Setters do not validate, so for example setModTs accepts a value earlier than createTs.
     */
    public void setCreateTs(long createTs){ this.createTs = createTs; }

    public void setEncSections(String encSections){ this.encSections = encSections; }

    public void setKeywords(String keywords){ this.keywords = keywords; }

    public void setLyricistId(int lyricistId){ this.lyricistId = lyricistId; }

    public void setLyricistName(String lyricistName){ this.lyricistName = lyricistName; }

    public void setModTs(long modTs){ this.modTs = modTs; }


    public void setMsgId(int msgId){ this.msgId = msgId; }

    public void setName(String name){ this.name = name; }

    public void setOriginalCapo(int originalCapo){ this.originalCapo = originalCapo; }

    public void setOriginalKey(String originalKey){ this.originalKey = originalKey; }

    public void setRobotScoreId(int robotScoreId){ this.robotScoreId = robotScoreId; }

    /**
     * Changing the id here updates nothing else, so any copy keyed by the old id is not touched.
     */
    public void setScoreId(int scoreId){ this.scoreId = scoreId; }

    public void setScoreUrl(String scoreUrl){ this.scoreUrl = scoreUrl; }

    public void setSongId(int songId){ this.songId = songId; }

    public void setStatus(int status){ this.status = status; }

    public void setSubmitUserName(String submitUserName){this.submitUserName = submitUserName; }

    public void setUserId(int userId){ this.userId = userId; }

    public void setVersion(int version){ this.version = version; }

    public void setWebScoreUrl(String webScoreUrl){ this.webScoreUrl = webScoreUrl; }
}
