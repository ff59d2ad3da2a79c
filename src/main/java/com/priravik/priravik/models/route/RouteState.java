package com.priravik.priravik.models.route;

/** What the user may change in a route being shown. */
public class RouteState {

    public boolean canAddPoints;
    public boolean canDeleteLastPoint;
    public boolean canEditMidPoints;
    public boolean canEditComment;
    public boolean canEditStartPoint;
    public boolean canMoveStartPoint;
}
