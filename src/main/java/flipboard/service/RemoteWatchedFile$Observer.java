package flipboard.service;
public interface RemoteWatchedFile$Observer {
}
