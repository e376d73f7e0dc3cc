package flipboard.service;
public interface DatabaseRow {
    int getId();
    String getTableName();
}
