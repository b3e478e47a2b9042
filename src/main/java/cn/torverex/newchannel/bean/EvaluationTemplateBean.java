/*
 * Holds one rating template read by Gson: a string id field and seven separately named dimension
 * slots instead of a list. A template with fewer dimensions leaves the unused slots null, so code
 * that shows the dimensions reads each getter in turn and skips the null ones.
 */
package cn.torverex.newchannel.bean;

/**
 * Rating template of the teaching system: the names of up to seven rated dimensions.
 */
public class EvaluationTemplateBean {

    /**
     * Kept as a single string under the JSON key ids; Gson maps it by field name because no
     * SerializedName is given.
     */
    private String ids;
    private String dimension1;
    private String dimension2;
    private String dimension3;
    private String dimension4;
    private String dimension5;
    private String dimension6;
    private String dimension7;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getDimension1() {
        return dimension1;
    }

    public void setDimension1(String dimension1) {
        this.dimension1 = dimension1;
    }

    public String getDimension2() {
        return dimension2;
    }

    public void setDimension2(String dimension2) {
        this.dimension2 = dimension2;
    }

    public String getDimension3() {
        return dimension3;
    }

    public void setDimension3(String dimension3) {
        this.dimension3 = dimension3;
    }

    public String getDimension4() {
        return dimension4;
    }

    public void setDimension4(String dimension4) {
        this.dimension4 = dimension4;
    }

    public String getDimension5() {
        return dimension5;
    }

    public void setDimension5(String dimension5) {
        this.dimension5 = dimension5;
    }

    public String getDimension6() {
        return dimension6;
    }

    public void setDimension6(String dimension6) {
        this.dimension6 = dimension6;
    }

    public String getDimension7() {
        return dimension7;
    }

    public void setDimension7(String dimension7) {
        this.dimension7 = dimension7;
    }
}
