/*
 * Holds the full record of one homework as Gson reads it, in three stages. The assignment has
 * text, images, audios and files; the submission has its text and lists of image, audio and file
 * beans; the correction has a grade, text and media. It implements Serializable, so Java
 * serialization walks every field, including the nested bean lists. Fields missing from the JSON
 * stay null or false.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The serial version is computed from the shape of the class. Adding, removing or retyping a field
 * makes copies serialized before the change fail to deserialize with InvalidClassException.
 */
public class HomeworkDetailBean implements Serializable {

    private String id;
    @SerializedName("lesson_name")
    private String lessonName;
    @SerializedName("class_type")
    private String classType;
    private String teacher;
    /**
     * The assignment's text; the student's answer is held separately in submitText.
     */
    private String text;
    private String state;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("expire_time")
    private String expireTime;
    /**
     * Like the other times, kept as the server's string and null when absent.
     */
    @SerializedName("submit_time")
    private String submitTime;
    @SerializedName("correct_time")
    private String correctTime;
    /**
     * Defaults to false when need_correct is absent.
     */
    @SerializedName("need_correct")
    private boolean needCorrect;
    /**
     * Defaults to false when the JSON lacks history_homework.
     */
    @SerializedName("history_homework")
    private boolean historyHomework;
    /**
     * The assignment's media are plain address strings, unlike the submission lists below, which
     * hold beans.
     */
    private List<String> images;
    private List<String> audios;
    private List<String> files;
    @SerializedName("submit_text")
    private String submitText;
    /**
     * When this object is serialized, every element here and in submitAudios must be Serializable,
     * or writeObject throws NotSerializableException.
     */
    @SerializedName("submit_images")
    private List<ImageBean> submitImages;
    @SerializedName("submit_audios")
    private List<AudioBean> submitAudios;
    /**
     * FileBean is Serializable, but its file field is transient. A serialized copy keeps each
     * entry's id, name and url and loses any local file not yet uploaded.
     */
    @SerializedName("submit_files")
    private List<FileBean> submitFiles;
    /**
     * A string, not a number, so whatever mark the server sends is kept as it is.
     */
    private String grade;
    @SerializedName("correct_text")
    private String correctText;
    /**
     * The correction's media are address strings again, like the assignment's.
     */
    @SerializedName("correct_images")
    private List<String> correctImages;
    @SerializedName("correct_audios")
    private List<String> correctAudios;
    @SerializedName("correct_files")
    private List<String> correctFiles;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getCorrectTime() {
        return correctTime;
    }

    public void setCorrectTime(String correctTime) {
        this.correctTime = correctTime;
    }

    public boolean isNeedCorrect() {
        return needCorrect;
    }

    public void setNeedCorrect(boolean needCorrect) {
        this.needCorrect = needCorrect;
    }

    public boolean isHistoryHomework() {
        return historyHomework;
    }

    public void setHistoryHomework(boolean historyHomework) {
        this.historyHomework = historyHomework;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<String> getAudios() {
        return audios;
    }

    public void setAudios(List<String> audios) {
        this.audios = audios;
    }

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public String getSubmitText() {
        return submitText;
    }

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
    }

    public List<ImageBean> getSubmitImages() {
        return submitImages;
    }

    public void setSubmitImages(List<ImageBean> submitImages) {
        this.submitImages = submitImages;
    }

    public List<AudioBean> getSubmitAudios() {
        return submitAudios;
    }

    public void setSubmitAudios(List<AudioBean> submitAudios) {
        this.submitAudios = submitAudios;
    }

    public List<FileBean> getSubmitFiles() {
        return submitFiles;
    }

    public void setSubmitFiles(List<FileBean> submitFiles) {
        this.submitFiles = submitFiles;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCorrectText() {
        return correctText;
    }

    public void setCorrectText(String correctText) {
        this.correctText = correctText;
    }

    public List<String> getCorrectImages() {
        return correctImages;
    }

    public void setCorrectImages(List<String> correctImages) {
        this.correctImages = correctImages;
    }

    public List<String> getCorrectAudios() {
        return correctAudios;
    }

    public void setCorrectAudios(List<String> correctAudios) {
        this.correctAudios = correctAudios;
    }

    public List<String> getCorrectFiles() {
        return correctFiles;
    }

    public void setCorrectFiles(List<String> correctFiles) {
        this.correctFiles = correctFiles;
    }
}
