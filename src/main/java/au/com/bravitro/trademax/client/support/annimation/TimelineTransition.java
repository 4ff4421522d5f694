package au.com.bravitro.trademax.client.support.annimation;

import javafx.animation.Animation;
import javafx.animation.Interpolator;
import javafx.animation.Timeline;
import javafx.animation.Transition;
import javafx.scene.Node;

/**
 * Plays a timeline over this transition's cycle duration: at each fraction of the cycle the
 * timeline's targets take the values they have at that fraction of the timeline.
 */
public class TimelineTransition extends Transition {

    /**
     * The web's default "ease" curve, cubic-bezier(0.25, 0.1, 0.25, 1).
     */
    public static final Interpolator WEB_EASE = Interpolator.SPLINE(0.25, 0.1, 0.25, 1);

    private final Timeline timeline;

    /**
     * The node is the one whose values the timeline animates; the timeline alone is played.
     */
    public TimelineTransition(Node node, Timeline timeline) {
        this.timeline = timeline;
        setCycleDuration(timeline.getTotalDuration());
    }

    @Override
    protected void interpolate(double frac) {
        // A stopped timeline ignores jumps, so it is started and held paused; jumpTo then sets
        // its targets without the timeline running by itself.
        if (timeline.getStatus() == Animation.Status.STOPPED) {
            timeline.play();
            timeline.pause();
        }
        timeline.jumpTo(timeline.getTotalDuration().multiply(frac));
    }
}
