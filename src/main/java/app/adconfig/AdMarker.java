/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package app.adconfig;

public interface AdMarker {

}
