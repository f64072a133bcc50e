// Stand-in for the NIM SDK: team look-up in the in-memory IM (a team is known once a message of it was delivered).
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.model.Team;

public interface TeamService {
    /** Answers the team, or fails with 404 when the in-memory IM does not know it. */
    InvocationFuture<Team> queryTeam(String teamId);
}
