package com.altatec;

/**
 * Stand-in for the Bluetooth link to the cars, a device that is not rebuilt here. The engine gets
 * one at its creation; no car is ever found.
 */
public class VehicleController {
}
