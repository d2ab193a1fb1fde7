/*
 * Holds the one Pay58 instance, created when this holder class first initializes.
 */
package com.telnetor.sdk.api;

final class InstanceHolder {
	static final Pay58 instance = new Pay58();
}
