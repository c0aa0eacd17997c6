package com.ellavex.model;

import java.io.Serializable;

/** Base of the models that travel between screens in an Intent. */
public class BaseSerializable implements Serializable {
}
