/*
 * Marker interface that adds no members and only narrows RouteType.
 */
package app.find;

public interface FlowEvent extends RouteType {

}
