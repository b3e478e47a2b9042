/*
 * Part of the stand-in backend (see Backend): the endpoints of the messages tab, with their state.
 */
package standin.backend;

public final class MessageEndpoints implements Backend.Area {

    static void register(Backend backend) {
        MessageEndpoints area = new MessageEndpoints();
        backend.add(area);
    }

    @Override
    public void reset() {
    }
}
