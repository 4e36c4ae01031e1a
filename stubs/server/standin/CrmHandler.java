// Part of the stand-in server: the CRM objects (contacts, customers, leads, opportunities, cases, estimates, work orders, expense reports, work queue).
package standin;

final class CrmHandler implements Handler {

    @Override
    public void register(Dispatcher d) {
    }
}
