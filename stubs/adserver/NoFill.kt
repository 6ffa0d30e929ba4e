// Stand-in shared by the four ad SDK stand-ins in stubs/: the unit ids, placement ids, app ids and
// ad sizes that a test marks here get no fill; every other load from a started SDK fills.
package adserver

object NoFill : MutableSet<String> by HashSet()
