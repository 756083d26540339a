// API server replacement (a stand-in for the app's real server): one endpoint.
package apiserver;

/**
 * One API endpoint, found by its name: the last path segment of the URL the app posts to
 * (e.g. "member-getMcode"). The answer is computed from the call's JSON body and the store.
 * Throw {@link Reply.Refused} (or return {@link Reply#refuse}) to refuse the call.
 */
public interface Endpoint {

    Reply handle(Call call) throws Exception;
}
