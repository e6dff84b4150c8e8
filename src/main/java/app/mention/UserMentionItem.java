/*
 * Holds one mention target (a name, an id and a department id) as a Serializable bean filled
 * through setters. Three separate booleans mark it as an agent, a team or a contact owner, and
 * isUser reads the same field as isAgent.
 */
package app.mention;

import java.io.Serializable;

public class UserMentionItem implements Serializable {

    private String name, id;
    /**
     * The three flags are set independently; none of the setters clears another flag.
     */
    private boolean agent, team, contactOwner;
    private String departmentId;

    public String getName() {
        return name;
    }

    public boolean isAgent() {
        return agent;
    }

    public String getId() {
        return id;
    }

    public boolean isTeam() {
        return team;
    }

    /** A user (agent) mention, as opposed to a team: the same as isAgent(). */
    public boolean isUser() {
        return agent;
    }

    public boolean isContactOwner() {
        return contactOwner;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setName(String name){
        this.name=name;
    }

    public void setAgent(boolean agent){
        this.agent=agent;
    }

    public void setTeam(boolean team){
        this.team=team;
    }

    public void setId(String id){
        this.id=id;
    }

    public void setContactOwner(boolean contactOwner){
        this.contactOwner=contactOwner;
    }

    public void setDepartmentId(String departmentId){
        this.departmentId=departmentId;
    }

}
