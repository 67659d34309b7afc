/*
 * Holds a turn number and an optional text, with value equality over both fields.
 */
package cat.minkusoft.jocstaulercore.model.missatges

class Missatge (
     var torn: Int,
     var missatge: String?,
    ) {

    override fun equals(other: Any?) : Boolean{
        if (other == null) return false
        if (Missatge::class != other::class) return false
        other as Missatge
        return torn == other.torn && missatge==other.missatge
    }

    override fun hashCode() : Int{
        var hash = 7
        hash = 97 * hash + this.torn
        // A null text adds 0: turn 1 with null text gives 97*(97*7+1)+0 = 65960.
        hash = 97 * hash + if(missatge == null){
            0
        }else{
            missatge.hashCode()
        }
        return hash
    }
}
