package com.fentevio.songsong.entity;

/**
 * The e-card being made (text with its font, size and colour, plus picture, voice and video).
 * Sent whole as the request of preview and madeEleCard, and kept as the last card record
 * (SharedPreferenceUtil, Gson), so the field names are the request keys.
 */
public class MadePreviewInfo {

    private long memberId;
    /** Card text. */
    private String content;
    /** One of TextDataProvider.textFamilyVal. */
    private String textFamily;
    /** One of TextDataProvider.textSizeVal. */
    private int textSize;
    /** One of TextDataProvider.textColorVal. */
    private int textColor;
    /** Base64 JPEG data (same keys as the member picture uploads). */
    private String imgData;
    private String imgName;
    /** Base64 voice data (.amr from VoiceRecorderActivity). */
    private String voiceData;
    private String voiceName;
    /** Seconds. */
    private int voiceLength;
    /** Base64 video data (.mp4 from VoidRecorderActivity). */
    private String videoData;
    private String videoName;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTextFamily() {
        return textFamily;
    }

    public void setTextFamily(String textFamily) {
        this.textFamily = textFamily;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getImgData() {
        return imgData;
    }

    public void setImgData(String imgData) {
        this.imgData = imgData;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getVoiceData() {
        return voiceData;
    }

    public void setVoiceData(String voiceData) {
        this.voiceData = voiceData;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public int getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(int voiceLength) {
        this.voiceLength = voiceLength;
    }

    public String getVideoData() {
        return videoData;
    }

    public void setVideoData(String videoData) {
        this.videoData = videoData;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
