package flipboard.service;
public class MetaData {
}
