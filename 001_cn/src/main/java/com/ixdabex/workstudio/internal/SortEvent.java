/*
 * Declares an empty class whose instances carry no data, only their type.
 */
package com.ixdabex.workstudio.internal;

public class SortEvent {
}
