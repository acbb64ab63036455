// Stand-in for the Star Micronics scale SDK (StarMgsIO, com.starmicronics.starmgsio), which talks to
// scales over BLE/USB. Plain: a device stand-in without hardware; scales exist only when a test
// adds them through SimulatedScales. One reading.
package com.starmicronics.starmgsio;

public class ScaleData {

    public enum Status {
        STABLE, UNSTABLE, INVALID, ERROR
    }

    public enum Unit {
        MG("mg"), G("g"), KG("kg"), OZ("oz"), LB("lb"), INVALID("");

        private final String symbol;

        Unit(String symbol) {
            this.symbol = symbol;
        }

        @Override
        public String toString() {
            return symbol;
        }
    }

    private final double weight;
    private final Unit unit;
    private final int numberOfDecimalPlaces;
    private final Status status;

    public ScaleData(double weight, Unit unit, int numberOfDecimalPlaces, Status status) {
        this.weight = weight;
        this.unit = unit;
        this.numberOfDecimalPlaces = numberOfDecimalPlaces;
        this.status = status;
    }

    public double getWeight() {
        return weight;
    }

    public Unit getUnit() {
        return unit;
    }

    public int getNumberOfDecimalPlaces() {
        return numberOfDecimalPlaces;
    }

    public Status getStatus() {
        return status;
    }
}
