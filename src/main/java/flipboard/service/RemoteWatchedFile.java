package flipboard.service;
public class RemoteWatchedFile {
}
