/*
 * Fans one batched result out to the observers of every cell in the batch, so one request serves
 * many cells. Each observer gets the same map instance, in list order. Failures are passed on the
 * same way. An observer that throws stops the ones after it from being told.
 */
package flipboard.gui.grid;

import flipboard.model.RecentImage;
import flipboard.service.Flap$TypedResultObserver;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Hands the recent images of one batch of sections to the observer of each cell in the batch.
 */
class DragDropGrid$3 implements Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> {
    final DragDropGrid grid;
    final List<Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>>> observers;

    DragDropGrid$3(DragDropGrid grid, List<Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>>> observers) {
        this.grid = grid;
        this.observers = observers;
    }

    @Override
    public void notifySuccess(LinkedHashMap<String, RecentImage> result) {
        for (Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> observer : observers) {
            observer.notifySuccess(result);
        }
    }

    @Override
    public void notifyFailure(String message) {
        for (Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> observer : observers) {
            observer.notifyFailure(message);
        }
    }
}
