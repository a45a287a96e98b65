/*
 * Holds the ApiSession that each client subclass uses; the field is package-visible and
 * getConnection returns it unchanged.
 */
package net.taldarix.connectivity.api;

/**
 * Base class, containing the reference to an <code>ApiSession</code>
 * instance.
 */
public class ConnectionHolder {

  ApiSession connection;

  /** Simple constructor. */
  public ConnectionHolder(ApiSession connection) {
    this.connection = connection;
  }

  public final ApiSession getConnection() {
    return connection;
  }

}
