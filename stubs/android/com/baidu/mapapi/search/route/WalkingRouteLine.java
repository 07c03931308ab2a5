// Stand-in for the Baidu search SDK, written for this project from its callers (the real SDK is native).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

/** One way on foot, as steps; distances in metres. */
public class WalkingRouteLine {
    private final RouteNode starting;
    private final RouteNode terminal;
    private final int distance;
    private final List<WalkingStep> steps;

    public WalkingRouteLine(RouteNode starting, RouteNode terminal, int distance, List<WalkingStep> steps) {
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

    public List<WalkingStep> getAllStep() {
        return steps;
    }

    public static class WalkingStep {
        private final String instructions;
        private final RouteNode entrance;
        private final RouteNode exit;
        private final int distance;

        public WalkingStep(String instructions, RouteNode entrance, RouteNode exit, int distance) {
            this.instructions = instructions;
            this.entrance = entrance;
            this.exit = exit;
            this.distance = distance;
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
    }
}
