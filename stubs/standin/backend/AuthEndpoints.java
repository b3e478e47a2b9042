/*
 * Part of the stand-in backend (see Backend): the endpoints of the login, SMS and captcha codes, binding, and the web pages, with their state.
 */
package standin.backend;

public final class AuthEndpoints implements Backend.Area {

    static void register(Backend backend) {
        AuthEndpoints area = new AuthEndpoints();
        backend.add(area);
    }

    @Override
    public void reset() {
    }
}
