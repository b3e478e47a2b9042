package cn.torverex.newchannel.bean.event;

public class NavigationEvent {

    private boolean show;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
