package flipboard.service;
public abstract class DatabaseHandler {
    protected abstract void execute();
}
