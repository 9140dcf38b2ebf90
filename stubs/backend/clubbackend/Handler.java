// Stand-in for the club's backend server, for local runs and tests: one endpoint's answer.
package clubbackend;

/**
 * Answers the requests of one route. Returning null means "not mine": the next handler
 * registered on the same route is asked, and when none answers the reply is
 * &lt;feed&gt;&lt;status&gt;0&lt;/status&gt;&lt;/feed&gt;.
 */
public interface Handler {

	Reply handle(Request request) throws Exception;
}
