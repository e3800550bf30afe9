/*
 * Empty Serializable base type. AppCollection extends it and gains only Serializable from it.
 */
package vn.welnora.store.models;

import java.io.Serializable;

public class BaseObject implements Serializable {

}
