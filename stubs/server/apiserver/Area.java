// API server replacement (a stand-in for the app's real server): one area of endpoints.
package apiserver;

/**
 * A group of endpoints kept in one file (e.g. SMS codes, updates, addresses). An area registers its
 * endpoints with {@link ApiServer#on} and any files it serves with {@link ApiServer#file}; it is
 * listed once in {@link ApiServer#areas()}.
 */
public interface Area {

    void register(ApiServer server);
}
