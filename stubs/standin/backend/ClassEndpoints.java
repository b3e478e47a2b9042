/*
 * Part of the stand-in backend (see Backend): the endpoints of the leave and lesson changes, my class and its circle, homework, with their state.
 */
package standin.backend;

public final class ClassEndpoints implements Backend.Area {

    static void register(Backend backend) {
        ClassEndpoints area = new ClassEndpoints();
        backend.add(area);
    }

    @Override
    public void reset() {
    }
}
