// Stand-in for the NIM SDK: a team member; the in-memory IM keeps no team members, so the type has no members.
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

public interface TeamMember extends Serializable {
}
