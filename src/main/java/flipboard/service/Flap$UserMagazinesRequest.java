/*
 * Fetches the magazines a user owns or contributes to from the curator service and reports either
 * the parsed list or an error message to a typed observer. fetch stores the observer and mode,
 * then submits the request. performRequest builds the URL, runs the HTTP call, checks the status,
 * success flag and magazines key, and calls one of notifySuccess or notifyFailure on each path.
 * The observer is then cleared.
 */
package flipboard.service;

import com.squareup.okhttp.Response;

import flipboard.io.NetworkManager;
import flipboard.io.NetworkManager$BaseException;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FLObject;
import flipboard.model.Magazine;
import flipboard.util.Log;

import java.io.IOException;
import java.util.List;

class Flap$UserMagazinesRequest extends Flap$FlapRequest {
   final Flap flap;
   Flap$TypedResultObserver<List<Magazine>> observer;
   // true requests the magazines the user contributes to, false the ones the user owns
   private boolean contributor;

   Flap$UserMagazinesRequest(Flap flap, User user) {
      super(flap, user);
      this.flap = flap;
   }

   /**
    * Must run before performRequest, which dereferences the observer it stores. Returns this so
    * calls can be chained.
    */
   public final Flap$UserMagazinesRequest fetch(boolean contributor, Flap$TypedResultObserver<List<Magazine>> observer) {
      Log log = Flap.log;
      this.observer = observer;
      this.contributor = contributor;
      this.submit();
      return this;
   }

   @Override
   protected final void performRequest() {
      // Without a user the id is "0"; a uid of 42 gives "42".
      String ownerId = String.valueOf(this.user == null ? (Object) 0 : (Object) this.user.uid);
      String url;
      // The mode picks both the endpoint and the query parameter name that carries the id.
      if(this.contributor) {
         url = this.flap.buildUrl("/v1/curator/contributorMagazines", this.user, "contributorid", ownerId);
      } else {
         url = this.flap.buildUrl("/v1/curator/magazines", this.user, "ownerid", ownerId);
      }

      Log log = Flap.log;
      (new Object[1])[0] = url;

      try {
         Response response = Flap.executeRequest(NetworkManager.instance.newRequestBuilder().url(url).header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").build());
         // Any status other than 200, including other 2xx codes, is reported as a failure.
         if(response.code() != 200) {
            this.observer.notifyFailure("Unexpected response from flap: " + response.message());
            return;
         }

         FLObject object = JsonSerializationWrapper.fromStream(NetworkManager.instance.wrapResponseStream(response), FLObject.class);
         if(object != null) {
            if(object.getBoolean("success")) {
               if(object.containsKey("magazines")) {
                  List magazines = JsonSerializationWrapper.listFromString(object.getString("magazines"), new Flap$UserMagazinesRequest$1(this));
                  this.observer.notifySuccess(magazines);
               } else {
                  this.observer.notifyFailure("No magazines key in result object");
               }
            } else {
               // The server's own error text is forwarded when success is false.
               this.observer.notifyFailure(object.getString("errormessage"));
            }
         } else {
            this.observer.notifyFailure("Unexpected null response from flap");
         }
      } catch (NetworkManager$BaseException e) {
         this.observer.notifyFailure(e.getMessage());
      } catch (IOException e) {
         // Only the I/O case is logged; network exceptions pass their message straight through.
         Flap.log.error(e);
         this.observer.notifyFailure("unexpected exception: " + e);
      } finally {
         // Runs on every path, so a finished request holds no observer and a new fetch must supply
         // one.
         this.observer = null;
      }

   }
}
