package cn.torverex.newchannel.bean;

/**
 * One rating row of an evaluation, built in code: the dimension name and its score.
 */
public class ReviewBean {

    private String name;
    private int fraction;

    public ReviewBean(String name, int fraction) {
        this.name = name;
        this.fraction = fraction;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFraction() {
        return fraction;
    }

    public void setFraction(int fraction) {
        this.fraction = fraction;
    }
}
