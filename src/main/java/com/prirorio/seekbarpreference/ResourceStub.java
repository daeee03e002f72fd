/*
 * Declares an empty final class that has no fields, methods or constructors.
 */
package com.prirorio.seekbarpreference;

public final class ResourceStub {}
