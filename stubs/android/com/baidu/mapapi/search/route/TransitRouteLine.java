// Stand-in for the Baidu search SDK, written for this project from its callers (the real SDK is native).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.List;

/** One way by public transport, as steps; distances in metres. */
public class TransitRouteLine {
    private final RouteNode starting;
    private final RouteNode terminal;
    private final int distance;
    private final List<TransitStep> steps;

    public TransitRouteLine(RouteNode starting, RouteNode terminal, int distance, List<TransitStep> steps) {
        this.starting = starting;
        this.terminal = terminal;
        this.distance = distance;
        this.steps = steps;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public int getDistance() {
        return distance;
    }

    public List<TransitStep> getAllStep() {
        return steps;
    }

    public static class TransitStep {
        public enum TransitRouteStepType {
            BUSLINE, SUBWAY, WAKLING
        }

        private final TransitRouteStepType stepType;
        private final String instructions;
        private final RouteNode entrance;
        private final RouteNode exit;
        private final int distance;
        private final VehicleInfo vehicleInfo;

        /** vehicleInfo is null for a walking step. */
        public TransitStep(TransitRouteStepType stepType, String instructions, RouteNode entrance,
                RouteNode exit, int distance, VehicleInfo vehicleInfo) {
            this.stepType = stepType;
            this.instructions = instructions;
            this.entrance = entrance;
            this.exit = exit;
            this.distance = distance;
            this.vehicleInfo = vehicleInfo;
        }

        public TransitRouteStepType getStepType() {
            return stepType;
        }

        public String getInstructions() {
            return instructions;
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }

        public int getDistance() {
            return distance;
        }

        public VehicleInfo getVehicleInfo() {
            return vehicleInfo;
        }
    }
}
