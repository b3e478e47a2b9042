/*
 * Part of the stand-in backend (see Backend): the endpoints of the home tab: banners, menus, news, micro lessons, daily images, stories, nearby schools, with their state.
 */
package standin.backend;

public final class HomeEndpoints implements Backend.Area {

    static void register(Backend backend) {
        HomeEndpoints area = new HomeEndpoints();
        backend.add(area);
    }

    @Override
    public void reset() {
    }
}
