// Part of the stand-in server: sign-up, forgot password, plan warning, upgrade and payment.
package standin;

final class SignupHandler implements Handler {

    @Override
    public void register(Dispatcher d) {
    }
}
