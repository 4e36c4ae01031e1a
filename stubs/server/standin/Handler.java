// Part of the stand-in server: one part of the app's server side (start, signup, invoices, ...).
package standin;

interface Handler {

    /** Registers this part's actions. */
    void register(Dispatcher dispatcher);
}
