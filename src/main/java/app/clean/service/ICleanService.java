package app.clean.service;

/** The clean service's binder interface on the service side. */
public interface ICleanService extends CleanManager {

    abstract class Stub extends CleanManager.Stub implements ICleanService {
    }
}
