/*
 * Timer task that calls doneSelect on its VCandidate each time it fires.
 */
package src;

import java.util.TimerTask;

class CandidateTimer extends TimerTask
{
    private VCandidate candidator;

    public CandidateTimer(VCandidate Candidator)
    {
        candidator = Candidator;
    }

    public void run()
    {
        candidator.doneSelect();
    }
}
