// Android build steps Maven lacks. Run by gmavenplus-plugin in generate-sources, bindings: project, session, log.
//
// 1. AARs onto the class path. Roots: every artifact of type "aar" that Maven resolved (the AAR
//    dependencies of the POM, which carry <exclusions>*:*</exclusions>, and AARs that jar dependencies
//    bring, e.g. androidx.test:monitor via Robolectric). Their dependencies are resolved here, not by Maven:
//    AndroidX POMs name AARs without <type>aar</type> and pin exact ranges like [2.8.3] that clash.
//      - highest version wins (as in Gradle); each POM's <dependencyManagement> (Gradle's constraints)
//        may raise the version of a module that is in the graph, and of its -android/-jvm artifact;
//      - this POM's <dependencyManagement> (BOM imports included) forces versions, by group:artifact;
//      - a group:artifact that Maven resolved itself keeps Maven's version; org.jetbrains.kotlin:* is left to Maven;
//      - a version the repository does not serve is replaced by the lowest higher one it serves (warning).
//    Each AAR is unpacked into target/aar/ (once); its classes.jar and libs/*.jar, and each jar that only
//    AARs need, are added to the project's resolved artifacts with scope compile (reachable from a
//    non-test root) or test, so kotlinc, javac and Surefire see them. List: target/aar/classpath.txt.
// 2. aapt (Debian's aapt 1, Android 10) links src/main/res with every AAR's res/ against framework-res.apk
//    (API 29): R.java for the app package and, by --extra-packages, for each AAR package whose R.txt is not
//    empty, into target/generated-sources/aapt (added as a source root), and target/resources.ap_.
// 3. target/test-classes/com/android/tools/test_config.properties (as AGP writes it) points Robolectric
//    at the manifest and at resources.ap_.
// 0. Sources: src/main/java less what tools/left-out.txt names (one path a line, relative to src/main/java,
//    a folder ends with '/', '#' starts the reason) is copied to target/src-build, which kotlinc and javac
//    both read instead of src/main/java; stubs/ (stand-ins for outside code that can't be had) is added too.
import org.apache.maven.artifact.DefaultArtifact as MavenArtifact
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager
import org.apache.maven.artifact.versioning.ComparableVersion
import org.apache.maven.artifact.versioning.VersionRange
import org.apache.maven.model.io.xpp3.MavenXpp3Reader
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact as AetherArtifact
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.resolution.ArtifactResolutionException
import org.eclipse.aether.resolution.VersionRangeRequest

import java.util.zip.ZipFile

def t0 = System.currentTimeMillis()
def system = session.container.lookup(RepositorySystem)
def rs = session.repositorySession
def repos = project.remoteProjectRepositories
def props = project.properties
def target = new File(project.build.directory)
def V = { String s -> new ComparableVersion(s) }
def ga = { a -> "${a.groupId}:${a.artifactId}".toString() }


// ---------------------------------------------------------------- 0. sources less the left-out list
def srcMain = new File(project.basedir, 'src/main/java')
def srcBuild = new File(target, 'src-build')
def leftOut = new File(project.basedir, 'tools/left-out.txt').readLines()
        .collect { it.replaceAll(/#.*/, '').trim() }.findAll { it }
srcBuild.deleteDir()
int copied = 0
srcMain.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = srcMain.toPath().relativize(f.toPath()).toString().replace(File.separator, '/')
    if (leftOut.any { it.endsWith('/') ? rel.startsWith(it) : rel == it }) return
    def out = new File(srcBuild, rel)
    out.parentFile.mkdirs()
    out.bytes = f.bytes
    copied++
}
project.compileSourceRoots.remove(srcMain.path)
project.compileSourceRoots.remove(srcMain.absolutePath)
project.addCompileSourceRoot(srcBuild.path)
def stubs = new File(project.basedir, 'stubs')
if (stubs.isDirectory()) project.addCompileSourceRoot(stubs.path)
log.info("android-build: ${copied} source files in target/src-build, ${leftOut.size()} entries left out")

// ---------------------------------------------------------------- 1. resolve
def mavenArtifacts = new LinkedHashSet(project.artifacts)     // gmavenplus makes Maven resolve scope test: all
def mavenVersion = mavenArtifacts.findAll { it.type != 'aar' }.collectEntries { [ga(it), it.version] }
def mavenGA = mavenVersion.keySet()
def roots = mavenArtifacts.findAll { it.type == 'aar' }
def leftToMaven = { String k -> k in mavenGA || k.startsWith('org.jetbrains.kotlin:') }
def forced = [:]
project.dependencyManagement?.dependencies?.each { forced[ga(it)] = it.version }

def aether = { String k, String ext, String v -> def (g, a) = k.split(':'); new AetherArtifact(g, a, ext, v) }
def resolveFile = { String k, String ext, String v ->
    system.resolveArtifact(rs, new ArtifactRequest(aether(k, ext, v), repos, null)).artifact.file
}
def versionsFrom = { String k, String range ->
    system.resolveVersionRange(rs, new VersionRangeRequest(aether(k, 'pom', range), repos, null)).versions*.toString()
}
def servedCache = [:]
def served = { String k, String v ->
    servedCache.computeIfAbsent("$k:$v".toString()) {
        def ok = { String ver -> try { resolveFile(k, 'pom', ver); true } catch (ArtifactResolutionException e) { false } }
        if (ok(v)) return v
        def up = versionsFrom(k, "[$v,)").find { it != v && ok(it) }
        if (up == null) throw new IllegalStateException("$k:$v is not served, nor any higher version")
        log.warn("android-build: $k:$v is not served, taking $up (pin it in <dependencyManagement>)")
        up
    }
}
def pick = { String k, String spec ->                            // a version out of a POM's version spec
    def m = spec =~ /^\[([^,\[\]()]+)(?:,\s*\1)?\]$/             // [x] or [x,x]
    if (m.matches()) return m.group(1)
    if (!(spec ==~ /^[\[(].*/)) return spec
    def vs = versionsFrom(k, spec)
    if (!vs) throw new IllegalStateException("no version of $k in $spec")
    vs.last()
}
def descriptors = [:]
def descriptor = { String k, String v ->
    descriptors.computeIfAbsent("$k:$v".toString()) {
        system.readArtifactDescriptor(rs, new ArtifactDescriptorRequest(aether(k, 'pom', v), repos, null))
    }
}

def chosen = [:]                                                 // group:artifact -> version
def raise = { String k, String v ->
    v = forced[k] ?: served(k, v)
    if (chosen[k] == null || (forced[k] ? chosen[k] != v : V(v) > V(chosen[k]))) { chosen[k] = v; return true }
    false
}
roots.each { raise(ga(it), it.baseVersion) }

Map<String, String> reach = [:]                                  // group:artifact -> 'compile' | 'test'
Map<String, String> belowAsked = [:]                             // Maven's jars older than AARs ask for
int passes = 0
for (boolean changed = true; changed; ) {                        // until no version rises
    changed = false
    passes++
    reach = [:]
    def constraints = [:]
    belowAsked = [:]
    def queue = new ArrayDeque(roots.collect { [ga(it), it.scope == 'test' ? 'test' : 'compile'] })
    while (queue) {
        def (k, scope) = queue.poll()
        if (reach[k] == 'compile' || reach[k] == scope) continue
        reach[k] = scope
        def d = descriptor(k, chosen[k])
        d.managedDependencies.each { md ->
            def mk = ga(md.artifact), mv = pick(mk, md.artifact.version)
            [mk, mk + '-android', mk + '-jvm'].each { c ->           // a KMP module's constraint binds its
                if (constraints[c] == null || V(mv) > V(constraints[c])) constraints[c] = mv   // platform artifacts
            }
        }
        d.dependencies.each { dep ->
            if (dep.optional || !(dep.scope in ['compile', 'runtime', ''])) return
            def dk = ga(dep.artifact)
            if (leftToMaven(dk)) {
                def mv = mavenVersion[dk], asked = pick(dk, dep.artifact.version)
                if (mv && V(asked) > V(mv) && (belowAsked[dk] == null || V(asked) > V(belowAsked[dk]))) belowAsked[dk] = asked
                return
            }
            if (raise(dk, pick(dk, dep.artifact.version))) changed = true
            queue << [dk, scope]
        }
    }
    reach.keySet().each { k -> if (constraints[k] && raise(k, constraints[k])) changed = true }
}

// ---------------------------------------------------------------- 1b. unpack, class path
def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dir, e.name)
            if (!out.canonicalPath.startsWith(dir.canonicalPath + File.separator)) return
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { os -> z.getInputStream(e).withCloseable { os << it } }
        }
    }
}
// AARs are built by aapt2 against a newer framework. For aapt 1 their res/ is rewritten:
// <id name=".."/> becomes <item type="id" name=".."/>; framework attributes that framework-res.apk
// (API 29) lacks, such as android:lStar, are dropped from styles and XML files (folders for API 30 and up
// but layouts, such as Glance's generated ones, are dropped whole), and in a
// <declare-styleable> replaced by a local attribute "android_X", which keeps the field
// R.styleable.<Name>_android_X that the AAR's code reads (core's ColorStateListInflaterCompat on API 31+).
Set<String> frameworkAttrs = null
def dropped = new TreeSet()
def aapt1Fixups = { File res ->
    if (!res.isDirectory()) return
    if (frameworkAttrs == null) {
        def out = new StringBuilder()
        ['aapt', 'dump', 'resources', props['android.framework']].execute().waitForProcessOutput(out, new StringBuilder())
        frameworkAttrs = (out =~ /spec resource 0x\p{XDigit}+ android:attr\/(\w+):/).collect { it[1] } as Set
    }
    def known = { String n -> if (n in frameworkAttrs) return true; dropped << n; false }
    res.eachDir { d ->                     // resources for API 30+ may name framework resources aapt lacks
        def api = (d.name =~ /-v(\d+)/)
        if (api.find() && (api.group(1) as int) > 29 && !d.name.startsWith('layout')) { d.deleteDir(); return }
        d.eachFileMatch(~/.*\.xml/) { f ->
            def text = f.text, fixed = text
            if (d.name.startsWith('values')) {
                fixed = fixed.replaceAll(/<id(\s+name=)/, '<item type="id"$1').replace('</id>', '</item>')
                def standIns = new TreeSet()
                fixed = fixed.replaceAll(/<attr\s+name="android:(\w+)"\s*\/>/) { all, n ->
                    if (known(n)) return all
                    standIns << n
                    "<attr name=\"android_$n\"/>"
                }
                standIns.each { n ->
                    fixed = fixed.replaceFirst(/<resources([^>]*)>/, "<resources\$1>\n    <attr name=\"android_$n\" format=\"float|integer|boolean|color|dimension|fraction|string|reference\"/>")
                }
                fixed = fixed.replaceAll(/(?s)<item\s+name="android:(\w+)"\s*>.*?<\/item>/) { all, n -> known(n) ? all : '' }
            } else {
                fixed = fixed.replaceAll(/\s+android:(\w+)="[^"]*"/) { all, n -> known(n) ? all : '' }
            }
            if (fixed != text) f.text = fixed
        }
    }
}
def hasClasses = { File jar -> new ZipFile(jar).withCloseable { z -> z.entries().any { it.name.endsWith('.class') } } }
def jarHandler = session.container.lookup(ArtifactHandlerManager).getArtifactHandler('jar')
def added = [], libraries = [], listing = []
reach.sort().each { k, scope ->
    def v = chosen[k]
    def packaging = new MavenXpp3Reader().read(resolveFile(k, 'pom', v).newReader()).packaging ?: 'jar'
    if (packaging == 'pom') return
    List<File> jars
    if (packaging == 'aar') {
        def dir = new File(target, "aar/${k.replace(':', '-')}-$v")
        def stamp = new File(dir, '.unpacked')
        if (!stamp.isFile() || stamp.text != 'fixups-4') {
            dir.deleteDir()
            unzip(resolveFile(k, 'aar', v), dir)
            aapt1Fixups(new File(dir, 'res'))
            stamp.text = 'fixups-4'
        }
        jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort() ?: [])
        def res = new File(dir, 'res'), rtxt = new File(dir, 'R.txt')
        if (res.isDirectory() && res.list()) {
            def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package\s*=\s*"([^"]+)"/)[0][1]
            libraries << [pkg: pkg, res: res, needsR: rtxt.isFile() && rtxt.length() > 0]
        }
    } else {
        jars = [resolveFile(k, 'jar', v)]
    }
    def (g, a) = k.split(':')
    jars.findAll { it.isFile() && hasClasses(it) }.eachWithIndex { File jar, int i ->
        def art = new MavenArtifact(g, a, VersionRange.createFromVersion(v), scope, 'jar', i ? "lib$i" : null, jarHandler)
        art.file = jar
        art.resolved = true
        added << art
        listing << "$scope $k:$v ($packaging) $jar"
    }
}
project.setResolvedArtifacts(new LinkedHashSet(mavenArtifacts + added))  // later mojos filter it by their scope
new File(target, 'aar').mkdirs()
new File(target, 'aar/classpath.txt').text = listing.join('\n') + '\n'
log.info("android-build: ${roots.size()} AAR roots -> ${added.size()} jars on the class path " +
        "(${passes} passes), listed in target/aar/classpath.txt")
belowAsked.each { k, asked -> log.warn("android-build: Maven resolved $k:${mavenVersion[k]}, AARs ask for $asked") }
if (dropped) log.info("android-build: framework attributes newer than aapt's framework-res.apk, dropped from AAR res (styleables keep a stand-in): ${dropped.join(', ')}")

// ---------------------------------------------------------------- 2. aapt
def manifest = new File(props['android.manifest'])
def appPackage = (manifest.text =~ /package\s*=\s*"([^"]+)"/)[0][1]
def gen = new File(target, 'generated-sources/aapt')
gen.deleteDir()
gen.mkdirs()
def apk = new File(target, 'resources.ap_')
def extra = (libraries.findAll { it.needsR }*.pkg.unique() - appPackage)
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', manifest.path, '-I', props['android.framework'], '-J', gen.path, '-F', apk.path,
           '-S', props['android.res']] + libraries.collectMany { ['-S', it.res.path] }
if (extra) cmd += ['--extra-packages', extra.join(':')]
def out = new StringBuilder(), err = new StringBuilder()
def proc = cmd.execute()
proc.waitForProcessOutput(out, err)
if (proc.exitValue() != 0) throw new IllegalStateException("aapt failed (${proc.exitValue()}):\n$err\n$out\n${cmd.join(' ')}")
project.addCompileSourceRoot(gen.path)
log.info("android-build: aapt -> target/${apk.name}; R for ${appPackage} and ${extra.size()} AAR packages")

// ---------------------------------------------------------------- 3. Robolectric
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """\
android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_merged_assets=${new File(project.basedir, 'src/main/assets').absolutePath}
android_custom_package=${appPackage}
"""
log.info("android-build: done in ${System.currentTimeMillis() - t0} ms")
