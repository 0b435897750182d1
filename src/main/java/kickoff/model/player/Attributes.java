/*
 * Holds a player's 21 ratings in one float array whose slot order is fixed by `names`. Callers
 * reach a slot by name through `attNames` or through the typed getters, setters and adders, and
 * the derived methods average or rank those slots. Static maps pair each position code with
 * effective and visible weight sets from AttributeWeights. Nested instances in `boo` and `dur` are
 * separate rating sets, and isBoosted needs `boo` set before it is called. `add` merges any number
 * of instances slot by slot into a fresh one.
 */
package kickoff.model.player;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Arrays;
import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Attributes{
    /**
     * The order of this array defines every index used below: "gkr" is slot 0 and "agg" is slot
     * 20, so reordering it silently remaps every hard-coded getter, setter and adder.
     */
    public static final String[] names = new String[]{"gkr","gkp","gks","gkh","gkk","tac","mar","pos","hea","pas",
            "tw","dri","cro","sho","fin","fk","sta","spe","str","jum","agg"};
    /**
     * Reverse lookup from short name to slot index, filled once by the static block below; a name
     * that is not in `names` maps to null.
     */
    public static final HashMap<String,Integer> attNames = new HashMap<>();
    static{for(int i = 0;i!=names.length;i++) attNames.put(names[i],i);}
    /**
     * Keyed by position code; several codes share one weight factory, so "CB", "CLB" and "CRB" all
     * get CB weights and "ST", "STL" and "STR" all get ST weights.
     */
    public static final HashMap<String,AttributeWeights> effectiveWeights = new HashMap<>();
    public static final HashMap<String,AttributeWeights> visibleWeights = new HashMap<>();
    static {
        // Each code gets its effective and visible entries from the same pair of factories, so a
        // new position must be added to both maps on one line or lookups in one map will miss.
        effectiveWeights.put("GK",AttributeWeights.GKEffective()); visibleWeights.put("GK",AttributeWeights.GKVisible());
        effectiveWeights.put("CB",AttributeWeights.CBEffective()); visibleWeights.put("CB",AttributeWeights.CBVisible());
        effectiveWeights.put("CLB",AttributeWeights.CBEffective()); visibleWeights.put("CLB",AttributeWeights.CBVisible());
        effectiveWeights.put("CRB",AttributeWeights.CBEffective()); visibleWeights.put("CRB",AttributeWeights.CBVisible());
        effectiveWeights.put("LB",AttributeWeights.LRBEffective()); visibleWeights.put("LB",AttributeWeights.LRBVisible());
        effectiveWeights.put("LWB",AttributeWeights.LRBEffective()); visibleWeights.put("LWB",AttributeWeights.LRBVisible());
        effectiveWeights.put("RB",AttributeWeights.LRBEffective()); visibleWeights.put("RB",AttributeWeights.LRBVisible());
        effectiveWeights.put("RWB",AttributeWeights.LRBEffective()); visibleWeights.put("RWB",AttributeWeights.LRBVisible());
        effectiveWeights.put("CM",AttributeWeights.CMEffective()); visibleWeights.put("CM",AttributeWeights.CMVisible());
        effectiveWeights.put("CLM",AttributeWeights.CMEffective()); visibleWeights.put("CLM",AttributeWeights.CMVisible());
        effectiveWeights.put("CRM",AttributeWeights.CMEffective()); visibleWeights.put("CRM",AttributeWeights.CMVisible());
        effectiveWeights.put("CDM",AttributeWeights.CDMEffective()); visibleWeights.put("CDM",AttributeWeights.CDMVisible());
        effectiveWeights.put("CLDM",AttributeWeights.CDMEffective()); visibleWeights.put("CLDM",AttributeWeights.CDMVisible());
        effectiveWeights.put("CRDM",AttributeWeights.CDMEffective()); visibleWeights.put("CRDM",AttributeWeights.CDMVisible());
        effectiveWeights.put("LM",AttributeWeights.LRMEffective()); visibleWeights.put("LM",AttributeWeights.LRMVisible());
        effectiveWeights.put("RM",AttributeWeights.LRMEffective()); visibleWeights.put("RM",AttributeWeights.LRMVisible());
        effectiveWeights.put("CAM",AttributeWeights.CLRAMEffective()); visibleWeights.put("CAM",AttributeWeights.CLRAMVisible());
        effectiveWeights.put("LAM",AttributeWeights.CLRAMEffective()); visibleWeights.put("LAM",AttributeWeights.CLRAMVisible());
        effectiveWeights.put("RAM",AttributeWeights.CLRAMEffective()); visibleWeights.put("RAM",AttributeWeights.CLRAMVisible());
        effectiveWeights.put("CLAM",AttributeWeights.CLRAMEffective()); visibleWeights.put("CLAM",AttributeWeights.CLRAMVisible());
        effectiveWeights.put("CRAM",AttributeWeights.CLRAMEffective()); visibleWeights.put("CRAM",AttributeWeights.CLRAMVisible());
        effectiveWeights.put("ST",AttributeWeights.STEffective()); visibleWeights.put("ST",AttributeWeights.STVisible());
        effectiveWeights.put("STL",AttributeWeights.STEffective()); visibleWeights.put("STL",AttributeWeights.STVisible());
        effectiveWeights.put("STR",AttributeWeights.STEffective()); visibleWeights.put("STR",AttributeWeights.STVisible());
        effectiveWeights.put("CF",AttributeWeights.CFEffective()); visibleWeights.put("CF",AttributeWeights.CFVisible());
    }

    /**
     * Returns the live backing array, not a copy, so writes through it change this object; `add`
     * uses it only for reading.
     */
    public float[] getAttributes(){return attributes;}
    /**
     * Another rating set with the same 21 slots; isBoosted treats any strictly positive value in
     * it as a boost on that slot.
     */
    public Attributes boo;
    public Attributes dur;
    /**
     * Starts as 21 zeros, one per entry in `names`; `add`, `sort` and `bestAttributes` all assume
     * this length matches `names`.
     */
    private float[] attributes = new float[]{0,0,0,0,0,
            0,0,0,0,0,
            0,0,0,0,0,
            0,0,0,0,0,
            0};
    public float mo = 0;

    /**
     * Each call returns new snapshots in display order gks, gkh, gkr, gkp, gkk, then sta, not
     * storage order; changing a returned Attribute does not touch this object.
     */
    public Attribute[] getGKAttributes(){return new Attribute[]{new Attribute(names[2],attributes[2]),
            new Attribute(names[3],attributes[3]),new Attribute(names[0],attributes[0]),
            new Attribute(names[1],attributes[1]),new Attribute(names[4],attributes[4]),
            new Attribute(names[16],attributes[16])};}

    /**
     * Covers slots 5 through 20, the outfield ratings; sta appears here and in the goalkeeper
     * list.
     */
    public Attribute[] getNonGKAttributes(){return new Attribute[]{ new Attribute(names[5],attributes[5]),
            new Attribute(names[6],attributes[6]),new Attribute(names[7],attributes[7]),
            new Attribute(names[8],attributes[8]),new Attribute(names[9],attributes[9]),
            new Attribute(names[10],attributes[10]),new Attribute(names[11],attributes[11]),
            new Attribute(names[12],attributes[12]),new Attribute(names[13],attributes[13]),
            new Attribute(names[14],attributes[14]),new Attribute(names[15],attributes[15]),
            new Attribute(names[16],attributes[16]),new Attribute(names[17],attributes[17]),
            new Attribute(names[18],attributes[18]),new Attribute(names[19],attributes[19]),
            new Attribute(names[20],attributes[20])};}
    /**
     * Sorts a copy so the stored slot order, which the index-based accessors rely on, stays
     * intact; the result is ascending and no longer tells which name each value belongs to.
     */
    public float[] sort(){float[] attributes = Arrays.copyOf(this.attributes,this.attributes.length);
        Arrays.sort(attributes);
        return attributes;
    }
    /**
     * Finds the two highest slots in one pass. For example, gkr 3, gkp 9, gks 5 goes: best gkr 3,
     * then gkp 9 is swapped ahead (best gkp 9, second gkr 3), then gks 5 beats 3 and replaces
     * second. Comparisons are strict, so on a tie the lower index keeps its place. With 21 slots,
     * neither result is null.
     */
    public Attribute[] bestAttributes(){
        Attribute best = null;
        Attribute second = null;
        int i = 0;
        for(float att : attributes){
            if (best == null)
                best = new Attribute(names[i],att);
            else if(second == null) {
                second = new Attribute(names[i],att);
                // The first two slots arrive in array order, so the swap puts the larger one in
                // `best` before the general case takes over.
                if(att > best.val){ Attribute tmp = best; best = second; second = tmp; }
            }
            else
                if(att > best.val){
                    // The old best is demoted by copying its fields into `second`, which reuses
                    // both objects instead of allocating new ones.
                    second.val = best.val;
                    second.attName = best.attName;
                    best.val = att;
                    best.attName = names[i];
                }
                else if(att > second.val) {
                    second.val = att;
                    second.attName = names[i];
                }
            i++;
        }
        return new Attribute[]{best,second};
    }

    /**
     * An unknown name gives a null index, and unboxing it throws NullPointerException; only names
     * from `names` are valid here.
     */
    public Attribute getAttribute(String attributeName){
        Integer idx = attNames.get(attributeName);
        return new Attribute(names[idx],attributes[idx]);
    }
    @JsonIgnore
    public void setAttribute(String name,float value) {
        Integer idx = attNames.get(name);
        // Unlike getAttribute, unknown names are ignored silently; `increase` behaves the same
        // way.
        if(idx == null) return;
        attributes[idx] = value;
    }
    public void increase(String name,float value){
        Integer idx = attNames.get(name);
        if(idx == null) return;
        attributes[idx] += value;
    }

    /**
     * Needs `boo` to be non-null and the name to be known; otherwise getAttribute or the
     * dereference throws.
     */
    public boolean isBoosted(String attributeName){
        return boo.getAttribute(attributeName).val > 0;
    }

    /**
     * These bean-style setters and the matching getters below let Jackson bind each slot as a
     * property named after its short name, for example "gkr" to slot 0.
     */
    public void setGkr(float val){attributes[0] = val;}
    public void setGkp(float val){attributes[1] = val;}
    public void setGks(float val){attributes[2] = val;}
    public void setGkh(float val){attributes[3] = val;}
    public void setGkk(float val){attributes[4] = val;}
    public void setTac(float val){attributes[5] = val;}
    public void setMar(float val){attributes[6] = val;}
    public void setPos(float val){attributes[7] = val;}
    public void setHea(float val){attributes[8] = val;}
    public void setPas(float val){attributes[9] = val;}
    public void setTw(float val){attributes[10] = val;}
    public void setDri(float val){attributes[11] = val;}
    public void setCro(float val){attributes[12] = val;}
    public void setSho(float val){attributes[13] = val;}
    public void setFin(float val){attributes[14] = val;}
    public void setFk(float val){attributes[15] = val;}
    public void setSta(float val){attributes[16] = val;}
    public void setSpe(float val){attributes[17] = val;}
    public void setStr(float val){attributes[18] = val;}
    public void setJum(float val){attributes[19] = val;}
    public void setAgg(float val){attributes[20] = val;}

    /**
     * Sums all 21 slots, goalkeeper ratings included.
     */
    public float getTotal(){return getTac()+getMar()+getPos()+getHea()+getPas()+getTw()+getDri()+getCro()+getSho()+
            getFin()+getFk()+getSta()+getSpe()+getStr()+getJum()+getAgg()+getGks()+getGkh()+getGkr()+getGkp()+getGkk();}

    public float getGkr(){return attributes[0];}
    public float getGkp(){return attributes[1];}
    public float getGks(){return attributes[2];}
    public float getGkh(){return attributes[3];}
    public float getGkk(){return attributes[4];}
    public float getTac(){return attributes[5];}
    public float getMar(){return attributes[6];}
    public float getPos(){return attributes[7];}
    public float getHea(){return attributes[8];}
    public float getPas(){return attributes[9];}
    public float getTw(){return attributes[10];}
    public float getDri(){return attributes[11];}
    public float getCro(){return attributes[12];}
    public float getSho(){return attributes[13];}
    public float getFin(){return attributes[14];}
    public float getFk(){return attributes[15];}
    public float getSta(){return attributes[16];}
    public float getSpe(){return attributes[17];}
    public float getStr(){return attributes[18];}
    public float getJum(){return attributes[19];}
    public float getAgg(){return attributes[20];}

    /**
     * Each accessor builds a new Attribute from the slot's current value, so later changes to this
     * object do not update it.
     */
    public Attribute getGkrAttribute(){return new Attribute(names[0],attributes[0]);}
    public Attribute getGkpAttribute(){return new Attribute(names[1],attributes[1]);}
    public Attribute getGksAttribute(){return new Attribute(names[2],attributes[2]);}
    public Attribute getGkhAttribute(){return new Attribute(names[3],attributes[3]);}
    public Attribute getGkkAttribute(){return new Attribute(names[4],attributes[4]);}
    public Attribute getTacAttribute(){return new Attribute(names[5],attributes[5]);}
    public Attribute getMarAttribute(){return new Attribute(names[6],attributes[6]);}
    public Attribute getPosAttribute(){return new Attribute(names[7],attributes[7]);}
    public Attribute getHeaAttribute(){return new Attribute(names[8],attributes[8]);}
    public Attribute getPasAttribute(){return new Attribute(names[9],attributes[9]);}
    public Attribute getTwAttribute(){return new Attribute(names[10],attributes[10]);}
    public Attribute getDriAttribute(){return new Attribute(names[11],attributes[11]);}
    public Attribute getCroAttribute(){return new Attribute(names[12],attributes[12]);}
    public Attribute getShoAttribute(){return new Attribute(names[13],attributes[13]);}
    public Attribute getFinAttribute(){return new Attribute(names[14],attributes[14]);}
    public Attribute getFkAttribute(){return new Attribute(names[15],attributes[15]);}
    public Attribute getStaAttribute(){return new Attribute(names[16],attributes[16]);}
    public Attribute getSpeAttribute(){return new Attribute(names[17],attributes[17]);}
    public Attribute getStrAttribute(){return new Attribute(names[18],attributes[18]);}
    public Attribute getJumAttribute(){return new Attribute(names[19],attributes[19]);}
    public Attribute getAggAttribute(){return new Attribute(names[20],attributes[20]);}
    /**
     * Each adder changes the stored value in place; a negative argument lowers it.
     */
    public void addGkr(float val){attributes[0] += val;}
    public void addGkp(float val){attributes[1] += val;}
    public void addGks(float val){attributes[2] += val;}
    public void addGkh(float val){attributes[3] += val;}
    public void addGkk(float val){attributes[4] += val;}
    public void addTac(float val){attributes[5] += val;}
    public void addMar(float val){attributes[6] += val;}
    public void addPos(float val){attributes[7] += val;}
    public void addHea(float val){attributes[8] += val;}
    public void addPas(float val){attributes[9] += val;}
    public void addTw(float val){attributes[10] += val;}
    public void addDri(float val){attributes[11] += val;}
    public void addCro(float val){attributes[12] += val;}
    public void addSho(float val){attributes[13] += val;}
    public void addFin(float val){attributes[14] += val;}
    public void addFk(float val){attributes[15] += val;}
    public void addSta(float val){attributes[16] += val;}
    public void addSpe(float val){attributes[17] += val;}
    public void addStr(float val){attributes[18] += val;}
    public void addJum(float val){attributes[19] += val;}
    public void addAgg(float val){attributes[20] += val;}

    /**
     * Group ratings are rounded means. For example, fin 70, sho 65, pas 60, fk 50, dri 80 and cro
     * 55 sum to 380, and 380/6 = 63.33 rounds to 63. Each outfield slot except sta falls in
     * exactly one group; sta counts only in the physical group.
     */
    public int getAttack(){return Math.round((getFin()+getSho()+getPas()+getFk()+getDri()+getCro())/6);}
    public int getDefense(){return Math.round((getTac()+getMar()+getPos())/3);}
    public int getPhysical(){return Math.round((getJum()+getStr()+getSta()+getHea()+getSpe())/5);}
    public int getMental(){return Math.round((getAgg()+getTw())/2);}
    public int getGk(){return Math.round((getGkr()+getGkp()+getGks()+getGkh()+getGkk())/5);}


    /**
     * Each list is in the same order as the matching average above; the names are read from fresh
     * Attribute objects, so they always equal the entries in `names`.
     */
    public String[] getDefenseAttributeNames(){return new String[]{getTacAttribute().attName,getMarAttribute().attName,getPosAttribute().attName};}
    public String[] getAttackAttributeNames(){return new String[]{getFinAttribute().attName,getShoAttribute().attName,getPasAttribute().attName,
            getFkAttribute().attName,getDriAttribute().attName,getCroAttribute().attName};}
    public String[] getPhysicalAttributeNames(){return new String[]{getJumAttribute().attName,getStrAttribute().attName,getStaAttribute().attName,getHeaAttribute().attName,getSpeAttribute().attName};}
    public String[] getMentalAttributeNames(){return new String[]{getAggAttribute().attName,getTwAttribute().attName};}
    public String[] getGKAttributeNames(){return new String[]{getGksAttribute().attName,getGkhAttribute().attName,getGkrAttribute().attName,getGkpAttribute().attName,getGkkAttribute().attName};}

    /**
     * Null arguments are skipped, and with no arguments the result is all zeros; only the rating
     * slots are summed, so `boo`, `dur` and `mo` stay unset on the result.
     */
    public static Attributes add(Attributes... all){
        Attributes ret = new Attributes();
        for(Attributes a:all){
            if(a==null) continue;
            int i = 0;
            // `i` restarts at 0 for each input, so slot k of every input adds into slot k of the
            // result.
            for(float att:a.getAttributes()) ret.attributes[i++]+=att;
        }
        return ret;
    }
}
