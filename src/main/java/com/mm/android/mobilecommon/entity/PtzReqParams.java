/*
 * Bundles the arguments of a pan-tilt-zoom request: a handle, a device serial and channel, a step,
 * an operation, a duration, a direction, and three double axis values. The only constructor
 * requires an operation and a direction. The rest are filled through setters or, for the three
 * doubles, by direct field access.
 */
package com.mm.android.mobilecommon.entity;

public class PtzReqParams {

    private long handle;
    private int ptzStep;
    /**
     * The constructor assigns operation and direction after these initializers run, so the values
     * passed there take effect, including null.
     */
    private Operation operation = Operation.Move;
    /**
     * The constructor does not take a duration, so Generral holds until setDuration is called.
     */
    private Duration duration = Duration.Generral;
    private Direction direction = Direction.Left;
    private String deviceSn;
    private int channelNum;

    /**
     * Public and also reachable through getters and setters; both routes read and write the same
     * field.
     */
    public double vertical;
    public double zoom;
    public double horizontal;

    public long getHandle() {
        return this.handle;
    }

    public void setHandle(long handle) {
        this.handle = handle;
    }

    public int getPtzStep() {
        return this.ptzStep;
    }

    public void setPtzStep(int ptzStep) {
        this.ptzStep = ptzStep;
    }

    public Operation getOperation() {
        return this.operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public Duration getDuration() {
        return this.duration;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public Direction getDirection() {
        return this.direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

	public String getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public double getVertical() {
		return vertical;
	}

	public void setVertical(double vertical) {
		this.vertical = vertical;
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
	}

	public double getHorizontal() {
		return horizontal;
	}

	public void setHorizontal(double horizontal) {
		this.horizontal = horizontal;
	}

    public int getChannelNum() {
        return this.channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public static enum Duration {
        Forever, Long, Generral, Short;

        private Duration() {
        }
    }

    public static enum Operation {
        Move, Locate, Stop;

        private Operation() {
        }
    }

    public static enum Direction {
        Up, Down, Left, Right, Left_up, Left_down, Right_up, Right_down, Unkown_Value, ZoomIn, ZoomOut;

        private Direction() {
        }
    }

    /**
     * Declaring this constructor removes the implicit no-argument one, so every instance starts
     * from a chosen operation and direction.
     */
    public PtzReqParams(Operation operation, Direction direction) {
        this.operation = operation;
        this.direction = direction;
    }
}
