// Part of the stand-in server: activities (tasks, events, follow-ups, call logs, notes, emails, calendar).
package standin;

final class ActivitiesHandler implements Handler {

    @Override
    public void register(Dispatcher d) {
    }
}
