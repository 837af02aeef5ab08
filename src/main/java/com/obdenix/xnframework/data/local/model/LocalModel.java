/*
 * Declares an empty generic class with type parameter E and no members.
 */
package com.obdenix.xnframework.data.local.model;

public class LocalModel<E> {
}
