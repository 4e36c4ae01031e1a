// Part of the stand-in server: the form engine: picker searches and states (commonservlet, CommonSearchSelect).
package standin;

final class FormsHandler implements Handler {

    @Override
    public void register(Dispatcher d) {
    }
}
