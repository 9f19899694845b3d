/**
 * Every test draws real pixels, so that all of them share one Robolectric sandbox, and with it one
 * server stand-in on its port.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.galtatia.acmonitoring;

import org.robolectric.annotation.GraphicsMode;
