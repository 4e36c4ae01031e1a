// Part of the stand-in server: calls, SMS, contact sync, documents and the news feed.
package standin;

final class MediaHandler implements Handler {

    @Override
    public void register(Dispatcher d) {
    }
}
