// Part of the stand-in server: the home lists, record view and invoices.
package standin;

final class InvoiceHandler implements Handler {

    @Override
    public void register(Dispatcher d) {
    }
}
